#!/bin/sh
# Builds libswiperctrl.so, the stand-in for the native library SwiperController loads, into the directory given as $1.
set -e
OUT=${1:?usage: build.sh <output-dir>}
if [ -z "$JAVA_HOME" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$OUT/libswiperctrl.so" "$(dirname "$0")/swiperctrl.c"
