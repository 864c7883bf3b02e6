#!/usr/bin/env python3
"""Prints the pending files that form the largest import cycle (a strongly connected component of
pending.txt's files, by imports, qualified names and same-package class names). Such files can only
leave pending.txt together. Run from the project root."""
import collections, os, re, sys

sys.setrecursionlimit(100000)
pending = [l.strip() for l in open('pending.txt') if l.strip() and not l.startswith('#')]
pset = set(pending)
decl = re.compile(r'^\s*(?:(?:public|internal|private|abstract|open|sealed|data|final|enum|annotation|inline|value)\s+)*'
                  r'(?:class|interface|object)\s+(\w+)', re.M)
top = re.compile(r'^(?:fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?]+\.)?(\w+)', re.M)
text, package = {}, {}
byname = collections.defaultdict(set)        # package.Name -> files
for base in ('src/main/java', 'stubs'):
    for d, _, names in os.walk(base):
        for n in names:
            if n.endswith(('.kt', '.java')):
                f = os.path.join(d, n)
                t = text[f] = open(f, encoding='utf-8', errors='ignore').read()
                m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
                p = package[f] = m.group(1) if m else ''
                for c in set(decl.findall(t)) | set(top.findall(t)) | {n.split('.')[0]}:
                    byname[p + '.' + c].add(f)
deps = {}
for f in pending:
    t, p = text.get(f, ''), package.get(f, '')
    names = re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)', t, re.M)
    names += [p + '.' + n for n in set(re.findall(r'\b([A-Z]\w+)\b', t))]
    names += re.findall(r'\b((?:[a-z]\w*\.)+[A-Z]\w*)', t)
    deps[f] = {g for n in names for g in byname.get(n, ()) if g != f and g in pset}
index, low, stack, on, best = {}, {}, [], set(), []
def visit(v):
    index[v] = low[v] = len(index); stack.append(v); on.add(v)
    for w in deps[v]:
        if w not in index: visit(w); low[v] = min(low[v], low[w])
        elif w in on: low[v] = min(low[v], index[w])
    if low[v] == index[v]:
        comp = []
        while True:
            w = stack.pop(); on.discard(w); comp.append(w)
            if w == v: break
        if len(comp) > len(best): best[:] = comp
for v in pending:
    if v not in index: visit(v)
print('\n'.join(sorted(best)))
