#!/usr/bin/env sh
# git merge driver for pending.txt: a line that either side took out stays out; a line that either
# side added (a pending file renamed) comes in. Set up once per clone:
#   git config merge.pending.driver 'sh build/merge-pending.sh %O %A %B'
{ grep -Fxf "$3" "$2"; grep -vFxf "$1" "$2"; grep -vFxf "$1" "$3"; } | sort -u > "$2.merged"
mv "$2.merged" "$2"
