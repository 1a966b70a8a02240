#!/usr/bin/env python3
"""Writes the game's assets: the packed dictionaries {es,en,us,pt}.dat from Debian's word lists
(wspanish, wbritish, wamerican, wportuguese) and the empty game database palabras.sqlite."""
import os, sqlite3, struct, unicodedata

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
DICTS = {'es': ('spanish', 'ñ'), 'en': ('british-english', ''),
         'us': ('american-english', ''), 'pt': ('portuguese', 'ç')}


def fold(word, own):
    """Drops accents except on the language's own letter; None unless 2-15 plain letters."""
    if word != word.lower() or not 2 <= len(word) <= 15:
        return None
    word = ''.join(c if c == own else unicodedata.normalize('NFD', c)[0] for c in word)
    return word.upper() if all('a' <= c <= 'z' or c == own for c in word) else None


def pack(words, roots):
    """Node 0 is none, the roots sit at 1..len(roots); equal sibling lists are stored once."""
    trie = {}
    for w in words:
        node = trie
        for c in w:
            node = node.setdefault(c, {})
        node['$'] = {}
    nodes, lists = [0] * (len(roots) + 1), {}

    def entry(c, node):
        return ord(c) | (0x200 if '$' in node else 0) | (store(node) << 10)

    def store(node):
        key = tuple(entry(c, node[c]) for c in sorted(node) if c != '$')
        if key and key not in lists:
            lists[key] = len(nodes)
            nodes.extend(key)
            nodes[-1] |= 0x100
        return lists.get(key, 0)

    for i, c in enumerate(roots, 1):
        nodes[i] = entry(c, trie.get(c, {}))
    nodes[len(roots)] |= 0x100
    return struct.pack('<%di' % (len(nodes) + 1), len(nodes), *nodes)


for lang, (name, own) in DICTS.items():
    with open('/usr/share/dict/' + name, encoding='utf-8') as f:
        words = {fold(line.strip(), own) for line in f} - {None}
    roots = [chr(c) for c in range(ord('A'), ord('Z') + 1)] + ([own.upper()] if own else [])
    with open(os.path.join(OUT, lang + '.dat'), 'wb') as f:
        f.write(pack(words, roots))
    print(lang, len(words), 'words')

# First names per language, cycled over GameDatabase's name ranges; surnames are distinct pairs
# of single surnames over its surname ranges. Ranges: (names, surnames, first names, surnames).
ES = ('Ana Carlos Lucía Javier Marta Pablo Elena Diego Carmen Sergio Laura Andrés Isabel Jorge '
      'Sofía Miguel Raquel Álvaro Paula Rubén', 'García Fernández González Rodríguez López '
      'Martínez Sánchez Pérez Gómez Martín Jiménez Ruiz Hernández Díaz Moreno Muñoz Álvarez '
      'Romero Alonso Gutiérrez Navarro Torres Domínguez Vázquez Ramos Gil Ramírez Serrano '
      'Blanco Molina Morales Suárez Ortega')
EN = ('James Mary John Emma Robert Olivia Michael Alice David Grace William Lucy Thomas '
      'Hannah Daniel Chloe George Sophie Henry Ruth', 'Smith Jones Taylor Brown Williams Wilson '
      'Johnson Davies Robinson Wright Thompson Evans Walker White Roberts Green Hall Wood Jackson '
      'Clarke Turner Hill Moore Cooper Ward Morris King Baker')
PT = ('João Maria Pedro Ana Tiago Beatriz Rui Inês Miguel Sofia Luís Marta Paulo Rita Bruno '
      'Joana', 'Silva Santos Ferreira Pereira Oliveira Costa Rodrigues Martins Sousa Fernandes '
      'Gonçalves Gomes Lopes Marques Alves')
RANGES = [((1999, 2397), (1, 755), EN), ((1499, 1998), (756, 1750), ES),
          ((399, 798), (3159, 3351), PT)]

db_path = os.path.join(OUT, 'palabras.sqlite')
if os.path.exists(db_path):
    os.remove(db_path)
db = sqlite3.connect(db_path)
db.executescript('''
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE partidas (id INTEGER PRIMARY KEY, opoNombre TEXT, opoLevel INTEGER, opoPtos INTEGER,
  usuPtos INTEGER, tambolsa INTEGER, lang TEXT, data TEXT, tipo TEXT);
CREATE TABLE liga (id INTEGER PRIMARY KEY, tipo TEXT, lang TEXT, estado TEXT, nombre1 TEXT,
  nombre2 TEXT, nivel1 INTEGER, nivel2 INTEGER, ptos1 INTEGER, ptos2 INTEGER);
CREATE TABLE nombres (id INTEGER PRIMARY KEY, nombre TEXT);
CREATE TABLE apellidos (id INTEGER PRIMARY KEY, apellido TEXT);
''')
for (n0, n1), (s0, s1), (first, last) in RANGES:
    first, last = first.split(), last.split()
    pairs = [a + ' ' + b for a in last for b in last if a != b]
    assert len(pairs) > s1 - s0
    db.executemany('INSERT INTO nombres VALUES (?, ?)',
                   [(i, first[i % len(first)]) for i in range(n0, n1 + 1)])
    db.executemany('INSERT INTO apellidos VALUES (?, ?)',
                   [(i, pairs[i - s0]) for i in range(s0, s1 + 1)])
db.commit()
db.execute('VACUUM')
db.close()
