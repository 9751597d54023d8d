#!/usr/bin/env bash
# The start: builds if needed, starts the news API stand-in (stubs/newsapi) on 127.0.0.1, starts the
# app under Robolectric with HipuApplication and the manifest's launcher activity, then plays the
# user's steps from the file given, else from standard input as they are typed (see README).
set -euo pipefail
cd "$(dirname "$0")"
server=""
# the stand-in is waited for, so that the next run can bind its port
cleanup() { [ -n "$server" ] && kill "$server" 2>/dev/null && { wait "$server" 2>/dev/null || true; }; return 0; }
trap cleanup EXIT
if [ -n "${1:-}" ]; then exec < "$1"; fi
port=${NEWSAPI_PORT:-8089}
if [ ! -f target/test-classpath.txt ] || [ pom.xml -nt target/test-classpath.txt ] \
   || [ -n "$(find src stubs -newer target/test-classpath.txt -type f 2>/dev/null | head -1)" ]; then
  mvn -q -B test-compile < /dev/null
  mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt < /dev/null >/dev/null
fi
cp="target/test-classes:target/classes:$(cat target/test-classpath.txt)"
if [ -f target/classes/newsapi/NewsApiServer.class ]; then
  # the codes that the stand-in sends by SMS show in the run's output too
  java -cp target/classes newsapi.NewsApiServer "$port" < /dev/null \
    > >(tee target/newsapi.log | grep --line-buffered 'verification code') 2>&1 &
  server=$!
  for i in $(seq 50); do grep -q listening target/newsapi.log 2>/dev/null && break; sleep 0.1; done
fi
# The device's storage: a new run starts with none; "restart" keeps it for the next process.
storage=target/device
rm -rf "$storage"
# Robolectric asks for the name of each drawable's resource; a colour written in a layout has none
# (id 0), so it prints "Invalid ID 0x00000000." for each such view: that line is left out.
while :; do
  rc=0
  java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="$port" \
    -Djavax.net.ssl.trustStore=stubs/newsapi/newsapi.p12 -Djavax.net.ssl.trustStorePassword=newsapi \
    -Dstorage="$storage" -cp "$cp" com.wellatro.kepu.StartApp 2> >(grep -v '^Invalid ID 0x00000000\.$' >&2) || rc=$?
  [ "$rc" = 3 ] || exit "$rc"
done
