#!/usr/bin/env bash
# Starts the stand-in for the app's Parse backend: parse-server (npm, see package.json) on 127.0.0.1:1337/parse
# on Debian's PostgreSQL, with cloud/main.js, and loads seed.json. appId/clientKey/masterKey: config.json.
#
#   bash stubs/parse-server/start.sh            # idempotent: a healthy server is left running, the seed is re-applied
#   bash stubs/parse-server/start.sh --reset    # drop and re-create the database first (stops parse-server)
#
# For a fresh CI machine run as root: installs missing Debian packages (postgresql, curl), creates/starts the
# cluster (pg_ctlcluster runs postgres as user postgres), the role and database, runs `npm ci` when the lock
# changed, starts parse-server in the background, waits for /parse/health and loads the seed.
# Environment (optional): PARSE_PORT=1337 PG_CLUSTER=main PG_DB=parse PG_USER=parse PG_PASSWORD=parse
# PARSE_START_TIMEOUT=90. No PostGIS: the app makes no geo query.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive

here=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
run=$here/.run                       # pid file, log, marker
PARSE_PORT=${PARSE_PORT:-1337}
PG_CLUSTER=${PG_CLUSTER:-main}
PG_DB=${PG_DB:-parse}
PG_USER=${PG_USER:-parse}
PG_PASSWORD=${PG_PASSWORD:-parse}
PARSE_START_TIMEOUT=${PARSE_START_TIMEOUT:-90}
reset=0
[ "${1:-}" = --reset ] && reset=1

log() { echo "start.sh: $*" >&2; }
die() { echo "start.sh: ERROR: $*" >&2; exit 1; }
[ "$(id -u)" = 0 ] || die "run as root (installs packages, starts postgres via pg_ctlcluster)"
command -v node >/dev/null && command -v npm >/dev/null || die "node and npm are needed (Node 20.18+, 22.12+ or 24.11+)"
node -e 'const [a,b]=process.versions.node.split(".").map(Number); process.exit(a>20||(a==20&&b>=18)?0:1)' ||
  die "node $(node -v) is too old for parse-server 8 (needs 20.18+)"
mkdir -p "$run"

# ---------- 1. Debian packages (only if missing) ----------
installed() { dpkg-query -W -f='${Status}' "$1" 2>/dev/null | grep -q 'ok installed'; }
missing=()
installed postgresql || missing+=(postgresql)
command -v curl >/dev/null || missing+=(curl)
if [ ${#missing[@]} -gt 0 ]; then
  log "apt-get install ${missing[*]}"
  apt-get update -qq </dev/null
  apt-get install -y -qq --no-install-recommends "${missing[@]}" </dev/null >/dev/null
fi
PGVER=$(ls /usr/lib/postgresql | sort -V | tail -n1)   # newest installed major (15 on Debian 12)

# ---------- 2. PostgreSQL cluster ----------
cluster_field() { pg_lsclusters -h | awk -v v="$PGVER" -v c="$PG_CLUSTER" '$1==v && $2==c {print $'"$1"'}'; }
if [ -z "$(cluster_field 2)" ]; then
  log "creating cluster $PGVER/$PG_CLUSTER"
  pg_createcluster "$PGVER" "$PG_CLUSTER" >/dev/null
fi
PG_PORT=$(cluster_field 3)
if [ "$(cluster_field 4)" != online ]; then
  log "starting cluster $PGVER/$PG_CLUSTER on port $PG_PORT"
  pg_ctlcluster "$PGVER" "$PG_CLUSTER" start
  touch "$run/pg-started-by-start.sh"     # stop.sh stops only a cluster that this script started
fi
for _ in $(seq 1 30); do
  pg_isready -q -h 127.0.0.1 -p "$PG_PORT" && break
  sleep 1
done
pg_isready -q -h 127.0.0.1 -p "$PG_PORT" || die "PostgreSQL not accepting connections on 127.0.0.1:$PG_PORT"

# psql as the postgres superuser over the Unix socket; cd / avoids "could not change directory"
psql_su() { (cd / && runuser -u postgres -- env PGOPTIONS='-c client_min_messages=warning' \
  psql -X -q -v ON_ERROR_STOP=1 -p "$PG_PORT" "$@" </dev/null); }

# ---------- 3. role and database ----------
pidfile=$run/parse-server.pid
if [ $reset = 1 ]; then
  bash "$here/stop.sh" --keep-postgres
  log "--reset: dropping database $PG_DB"
  psql_su -d postgres -c "DROP DATABASE IF EXISTS \"$PG_DB\""
fi
if [ "$(psql_su -d postgres -tAc "SELECT 1 FROM pg_roles WHERE rolname = '$PG_USER'")" != 1 ]; then
  psql_su -d postgres -c "CREATE ROLE \"$PG_USER\" LOGIN PASSWORD '$PG_PASSWORD'"
fi
if [ "$(psql_su -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$PG_DB'")" != 1 ]; then
  psql_su -d postgres -c "CREATE DATABASE \"$PG_DB\" OWNER \"$PG_USER\""
fi

# ---------- 4. node_modules (npm ci only when the lock or package.json changed) ----------
stamp=$here/node_modules/.package-lock.sha256
want=$(cat "$here/package-lock.json" "$here/package.json" | sha256sum | cut -d' ' -f1)
if [ "$(cat "$stamp" 2>/dev/null)" != "$want" ]; then
  log "npm ci"
  (cd "$here" && npm ci --no-audit --no-fund --loglevel=error </dev/null)
  echo "$want" >"$stamp"
fi

# ---------- 5. parse-server in the background ----------
health_url=http://127.0.0.1:$PARSE_PORT/parse/health
healthy() { curl -fsS --max-time 2 "$health_url" 2>/dev/null | grep -q '"status":"ok"'; }
our_pid() {
  local pid
  pid=$(cat "$pidfile" 2>/dev/null) || return 1
  [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q parse-server &&
    echo "$pid"
}
if pid=$(our_pid); then
  log "parse-server already running (pid $pid)"
elif healthy; then
  die "something else answers on $health_url (not started by this script); stop it or set PARSE_PORT"
else
  rm -f "$pidfile"
  log "starting parse-server on 127.0.0.1:$PARSE_PORT (log: $run/parse-server.log)"
  (
    cd "$here"
    # environment wins over config.json in the parse-server CLI
    export PARSE_SERVER_DATABASE_URI="postgres://$PG_USER:$PG_PASSWORD@127.0.0.1:$PG_PORT/$PG_DB"
    export PORT=$PARSE_PORT
    export PARSE_SERVER_URL="http://127.0.0.1:$PARSE_PORT/parse"
    export PARSE_SERVER_LOGS_FOLDER="$run/logs"
    # setsid: own session, so the caller's Ctrl-C does not take it down; $! is the node process itself
    setsid node "$here/node_modules/parse-server/bin/parse-server" "$here/config.json" \
      >>"$run/parse-server.log" 2>&1 </dev/null &
    echo $! >"$pidfile"
  )
fi

# ---------- 6. wait for /parse/health, then load the seed ----------
pid=$(cat "$pidfile")
for _ in $(seq 1 $((PARSE_START_TIMEOUT * 4))); do
  healthy && break
  kill -0 "$pid" 2>/dev/null || { tail -n 40 "$run/parse-server.log" >&2; die "parse-server exited"; }
  sleep 0.25
done
healthy || { tail -n 40 "$run/parse-server.log" >&2; die "parse-server not healthy after ${PARSE_START_TIMEOUT}s"; }
node "$here/seed.js" "http://127.0.0.1:$PARSE_PORT/parse"
log "parse-server up: http://127.0.0.1:$PARSE_PORT/parse (pid $pid, postgres $PGVER/$PG_CLUSTER port $PG_PORT)"
