#!/usr/bin/env sh
# git merge driver for pending.txt (the list only shrinks): keeps the lines that both sides kept.
# Set up once per clone: git config merge.pending.driver 'sh build/merge-pending.sh %O %A %B'
grep -Fxf "$3" "$2" > "$2.merged"; mv "$2.merged" "$2"
