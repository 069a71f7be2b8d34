#!/bin/bash
# Builds the C stand-ins in stubs/native into shared libraries in the folder $1 (java.library.path).
set -e
out="$1"; mkdir -p "$out"
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
cd "$(dirname "$0")"
for c in *.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o "$out/lib${c%.c}.so" "$c"
done
