#!/usr/bin/env bash
# Trial build: compiles the project with the big import cycle (build/cycle.py) and every pending file
# that is not a first-commit file taken out of pending.txt as well, in a scratch copy, without
# touching the checkout. Prints the compiler's errors per file to $TRIAL/errors.txt.
# Usage, from the project root: build/trial.sh   (TRIAL_EXTRA="src/main/java/a/B.kt ..." adds files)
set -u
root=$(pwd); t=${TRIAL:-/tmp/trial-$(basename "$root")}
mkdir -p "$t"
for f in pom.xml build stubs src .mvn; do ln -sfn "$root/$f" "$t/$f"; done
{ python3 build/cycle.py
  first=$(git rev-list --max-parents=0 HEAD | tail -1)
  sort pending.txt | comm -23 - <(git ls-tree -r --name-only "$first" src/main/java | sort)
  for x in ${TRIAL_EXTRA:-}; do echo "$x"; done; } > "$t/cycle.txt"
grep -vxF -f "$t/cycle.txt" pending.txt > "$t/pending.txt"
(cd "$t" && mvn -B -o -q compile -Dbuild.dir="$t/target" > "$t/log.txt" 2>&1)
grep -E '^\[ERROR\] /.*:\[[0-9]+,[0-9]+\] ' "$t/log.txt" | sed -E "s#^\[ERROR\] ##; s#$t/target/sources/#src/main/java/#" | sort -u > "$t/errors.txt"
echo "$(wc -l < "$t/errors.txt") errors in $(cut -d'[' -f1 "$t/errors.txt" | sort -u | wc -l) files (cycle: $(wc -l < "$t/cycle.txt") files): $t/errors.txt"
