#!/usr/bin/env python3
"""Makes src/main/assets/toeflwords.db from the WordNet 3.0 data of Debian's wordnet-base package.

Tables and id ranges are the ones DbWordsChild and the screens read: sexbook100 words,
sexbook300 spoken catalog, sexbook400 spoken entries, sexbook500 writing topics, sexbook600
writing entries, apicture100 pictures. Text columns hold GB2312 bytes. Run it from the project's
root: python3 tools/make_toeflwords_db.py
"""
import os, re, sqlite3

WN = '/usr/share/wordnet/'
OUT = 'src/main/assets/toeflwords.db'
# first id of each letter a..z and the end, as UserManualW5.idWordInDb has them
LETTER_START = [39450001, 39450446, 39450671, 39451272, 39451704, 39452043, 39452346, 39452525,
                39452679, 39453043, 39453080, 39453097, 39453246, 39453495, 39453577, 39453711,
                39454120, 39454152, 39454486, 39455111, 39455367, 39455458, 39455566, 39455644,
                39455645, 39455652, 39455667]
# first entry of each catalog section, as UserManualW15's idCatalog has them
SECTION_START = [43460401, 43460120, 43460426, 43460446, 43460453, 43460465, 43460001, 43460107,
                 43460159, 43460353, 43460369, 43460387, 43460133, 43460186, 43460248, 43460323,
                 43460340]
# the WordNet lexicographer files that make the 17 spoken sections, in catalog order
SECTION_LEX = [(29, 'Verbs: body'), (30, 'Verbs: change'), (31, 'Verbs: cognition'),
               (32, 'Verbs: communication'), (33, 'Verbs: competition'), (34, 'Verbs: consumption'),
               (35, 'Verbs: contact'), (36, 'Verbs: creation'), (37, 'Verbs: emotion'),
               (38, 'Verbs: motion'), (39, 'Verbs: perception'), (40, 'Verbs: possession'),
               (41, 'Verbs: social'), (42, 'Verbs: stative'), (43, 'Verbs: weather'),
               (10, 'Nouns: communication'), (12, 'Nouns: feeling')]
TOPIC_LEX, TOPICS, ENTRIES = 9, 185, 443  # noun.cognition


def synsets(pos):
    """offset -> (lexfile, words, hyponym offsets, gloss) of data.<pos>"""
    result = {}
    for line in open(WN + 'data.' + pos):
        if line.startswith('  '):
            continue
        head, gloss = line.split(' | ', 1)
        f = head.split()
        n = int(f[3], 16)
        words = [w.replace('_', ' ') for w in f[4:4 + 2 * n:2]]
        p = 4 + 2 * n
        ptrs = [f[p + 1 + 4 * i:p + 5 + 4 * i] for i in range(int(f[p]))]
        hypo = [o for s, o, ps, _ in ptrs if s == '~' and ps == pos[0]]
        result[f[0]] = (int(f[1]), words, hypo, gloss.strip())
    return result


def definition(gloss):
    return gloss.split('; "')[0].strip()


def words():
    """the most frequent plain words of each letter, as many as the letter's ids, in order"""
    frequency = {}
    for line in open(WN + 'cntlist.rev'):
        key, _, count = line.split()
        lemma = key.split('%')[0]
        frequency[lemma] = frequency.get(lemma, 0) + int(count)
    best = {}
    for pos, tag in (('noun', 'n'), ('verb', 'v'), ('adj', 'adj'), ('adv', 'adv')):
        data = synsets(pos)
        for line in open(WN + 'index.' + pos):
            f = line.split()
            if line.startswith(' ') or not re.fullmatch('[a-z]{3,}', f[0]):
                continue
            tagged = int(f[5 + int(f[3])])
            top, text = best.get(f[0], (-1, ''))
            if tagged > top:
                best[f[0]] = (tagged, tag + '. ' + definition(data[f[-int(f[2])]][3]))
    rows = []
    for i in range(26):
        letter = [w for w in best if w[0] == chr(ord('a') + i)]
        letter.sort(key=lambda w: (-frequency.get(w, 0), w))
        chosen = sorted(letter[:LETTER_START[i + 1] - LETTER_START[i]])
        rows += [(LETTER_START[i] + k, None, w, best[w][1]) for k, w in enumerate(chosen)]
    return rows


def spoken():
    """17 sections of example sentences, each section from one lexicographer file"""
    data = dict(synsets('verb'), **synsets('noun'))
    starts = sorted(SECTION_START) + [43460494]
    catalog, entries = [], []
    for k, (lex, name) in enumerate(SECTION_LEX):
        catalog.append((43461001 + k, None, 'No.%02d %s' % (k + 1, name), name))
        first = SECTION_START[k]
        size = starts[starts.index(first) + 1] - first
        found = [(s[1], s[3]) for o, s in sorted(data.items())
                 if s[0] == lex and re.search('"([^"]+)"', s[3])][:size]
        for j, (ws, gloss) in enumerate(found):
            sentence = re.search('"([^"]+)"', gloss).group(1)
            entries.append((first + j, 43461001 + k, '%d %s' % (first + j, sentence),
                            ', '.join(ws) + ': ' + definition(gloss)))
    return catalog, entries


def writing():
    """topics of noun.cognition with their hyponyms as entries, every topic one entry at least"""
    data = synsets('noun')
    topics = [o for o, s in sorted(data.items())
              if s[0] == TOPIC_LEX and s[2] and len(definition(s[3])) >= 39][:TOPICS]
    taken = {o: 1 for o in topics}
    left = ENTRIES - TOPICS
    while left:
        for o in topics:
            if left and taken[o] < len(data[o][2]):
                taken[o] += 1
                left -= 1
    topic_rows, entry_rows = [], []
    for t, o in enumerate(topics):
        ws, _, gloss = data[o][1:]
        topic_rows.append((43470001 + t, None, ws[0], definition(gloss)))
        for h in data[o][2][:taken[o]]:
            # the entry reader shows each "-" as an apostrophe
            text = definition(data[h][3]).replace('-', ' ').replace("'", '-')
            entry_rows.append((43480001 + len(entry_rows), 43470001 + t, data[h][1][0], text))
    return topic_rows, entry_rows


def main():
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    columns = ('contentid integer primary key, bookid integer, contendname BLOB, pictureid integer,'
               ' detailed BLOB, starlevel integer, starttime BLOB, duration integer, actstate integer')
    catalog, spoken_entries = spoken()
    topics, entries = writing()
    for table, rows in (('sexbook100', words()), ('sexbook300', catalog),
                        ('sexbook400', spoken_entries), ('sexbook500', topics),
                        ('sexbook600', entries)):
        db.execute('create table %s (%s)' % (table, columns))
        db.executemany('insert into %s (contentid, bookid, contendname, detailed, starlevel,'
                       ' actstate) values (?, ?, ?, ?, 0, 0)' % table,
                       [(i, b, n.encode('gb2312'), d.encode('gb2312')) for i, b, n, d in rows])
    db.execute('create table apicture100 (pictureid integer primary key, picturename BLOB,'
               ' fzip BLOB)')
    db.execute('pragma user_version = 1')
    db.commit()
    db.execute('vacuum')
    db.close()


main()
