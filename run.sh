#!/usr/bin/env bash
# Start command: serves the JSON files of DIR as the content API (stubs/server/ApiServer.java) on
# 127.0.0.1:PORT, starts the app (MyApplication, then MainActivity) under Robolectric with its API
# setting pointed there, and prints the first screen's visible texts, top to bottom.
#   ./run.sh DIR [PORT [-Dname=value ...]]      e.g.  ./run.sh src/test/resources/home
# Further arguments (the settings frapp.livestream, frapp.podcasts) go to the mvn command.
set -euo pipefail
cd "$(dirname "$0")"
DIR=$(cd "${1:?usage: run.sh DIR [PORT]}" && pwd)
PORT=${2:-8080}
java stubs/server/ApiServer.java "$DIR" "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 100); do (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false "-Dfrapp.api=http://127.0.0.1:$PORT/api/" "${@:3}"
