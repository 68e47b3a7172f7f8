#!/usr/bin/env bash
# Stops what start.sh started: the parse-server process (by its pid file) and the PostgreSQL cluster,
# the cluster only if start.sh was the one that started it (marker file). The database stays.
#   bash stubs/parse-server/stop.sh                   # parse-server + (postgres if start.sh started it)
#   bash stubs/parse-server/stop.sh --keep-postgres   # parse-server only
# Safe to run when nothing is running. Never kills by name.
set -euo pipefail
here=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
run=$here/.run
PG_CLUSTER=${PG_CLUSTER:-main}
log() { echo "stop.sh: $*" >&2; }

pidfile=$run/parse-server.pid
if pid=$(cat "$pidfile" 2>/dev/null) && [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null &&
   tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q parse-server; then
  log "stopping parse-server (pid $pid)"
  kill -TERM "$pid" 2>/dev/null || true
  for _ in $(seq 1 40); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
  if kill -0 "$pid" 2>/dev/null; then log "still running, SIGKILL"; kill -KILL "$pid" 2>/dev/null || true; fi
else
  log "parse-server not running"
fi
rm -f "$pidfile"

if [ "${1:-}" != --keep-postgres ] && [ -f "$run/pg-started-by-start.sh" ]; then
  PGVER=$(ls /usr/lib/postgresql | sort -V | tail -n1)
  if pg_lsclusters -h | awk -v v="$PGVER" -v c="$PG_CLUSTER" '$1==v && $2==c && $4=="online" {f=1} END {exit !f}'; then
    log "stopping PostgreSQL cluster $PGVER/$PG_CLUSTER"
    pg_ctlcluster "$PGVER" "$PG_CLUSTER" stop -m fast
  fi
  rm -f "$run/pg-started-by-start.sh"
fi
