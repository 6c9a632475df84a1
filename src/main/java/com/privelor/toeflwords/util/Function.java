package com.privelor.toeflwords.util;

/**
 * Function-okat leíró interface
 */
public interface Function {
    /**
     * Alapértelmezett callback függvény leszármazás
     * @param args paraméterek amiket meg lehet adni a függvénynek
     * @return akármilyen objektum
     */
    Object apply(Object... args);
}
