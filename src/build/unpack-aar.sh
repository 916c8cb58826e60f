#!/bin/sh
# Unpacks the classes.jar of one AAR ($1) into a class folder ($2), so Maven's class paths see it.
set -e
tmp=$(mktemp -d)
unzip -q -o "$1" classes.jar -d "$tmp" 2>/dev/null || true
if [ -f "$tmp/classes.jar" ]; then
    unzip -q -o "$tmp/classes.jar" -d "$2" -x 'META-INF/*'
fi
rm -rf "$tmp"
