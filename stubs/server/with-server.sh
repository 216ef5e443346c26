#!/usr/bin/env bash
# Runs the given command with the stub web server (StubServer.java) on 127.0.0.1:80: starts it
# when nothing listens there yet, and stops it afterwards if it was started here.
here=$(cd "$(dirname "$0")" && pwd)
listening() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
started=
if ! listening; then
  java "$here/StubServer.java" "$here" 80 &
  started=$!
  for _ in $(seq 150); do listening && break; sleep 0.2; done
fi
"$@"
rc=$?
if [ -n "$started" ]; then kill "$started"; wait "$started" 2>/dev/null; fi
exit $rc
