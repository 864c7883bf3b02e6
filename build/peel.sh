#!/usr/bin/env bash
# Brings in every pending file that compiles now: empties pending.txt, compiles, puts back the files
# that fail, and repeats until the build is green. Run from the project root of a checkout whose
# pending.txt may change; then run the tests and commit.
set -u
cp pending.txt /tmp/pending-before.txt
: > pending.txt
for round in $(seq 1 30); do
  mvn -B -o -q compile > /tmp/peel-log.txt 2>&1 && { echo "green after $round rounds"; break; }
  bad=$(grep -E '^\[ERROR\] /[^ ]*/sources/[^:]+(:\[| \()' /tmp/peel-log.txt | sed -E 's#^\[ERROR\] /[^ ]*/sources/##; s#(:\[| \().*##' | sort -u)
  n=0; for f in $bad; do grep -qxF "src/main/java/$f" pending.txt || { echo "src/main/java/$f" >> pending.txt; n=$((n+1)); }; done
  [ "$n" -eq 0 ] && { echo "stuck: see /tmp/peel-log.txt"; break; }
done
sort -o pending.txt pending.txt
echo "pending: $(wc -l < /tmp/pending-before.txt) -> $(wc -l < pending.txt)"
