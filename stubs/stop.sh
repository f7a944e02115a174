#!/usr/bin/env bash
# Stops the backend stub (a stand-in for the SDK's backend) that stubs/start.sh started, by its pid
# file. The certificate, trust store and /etc/hosts lines stay for the next start.
set -euo pipefail
cd "$(dirname "$0")"
PID_FILE=.run/stub.pid
[ -f "$PID_FILE" ] || { echo "backend stub not running"; exit 0; }
PID="$(cat "$PID_FILE")"
if kill -0 "$PID" 2>/dev/null; then
  kill "$PID"
  for _ in $(seq 1 25); do kill -0 "$PID" 2>/dev/null || break; sleep 0.2; done
  kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
fi
rm -f "$PID_FILE"
echo "backend stub stopped"
