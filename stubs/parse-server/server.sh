#!/usr/bin/env bash
# Starts or stops the local Parse backend: PostgreSQL on 127.0.0.1:5433 (a fresh database on each
# start) and parse-server on http://localhost:1337/parse.
#   stubs/parse-server/server.sh start|stop
#   stubs/parse-server/server.sh run COMMAND...   (start, run COMMAND from the project folder, stop;
#                                                  exits with COMMAND's status)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
pgport=${PARSE_PG_PORT:-5433}
pgdir=${PARSE_PG_DIR:-${TMPDIR:-/tmp}/mivanex-parse-pg-$(id -u)}  # per user: one user's data is unreadable to another
pgbin=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)
pidfile=$here/server.pid

as_pg() {  # initdb and postgres refuse to run as root
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

start() {
    [ -n "$pgbin" ] || { echo "PostgreSQL is not installed (apt-get install postgresql)" >&2; exit 1; }
    mkdir -p "$pgdir"
    [ "$(id -u)" = 0 ] && chown postgres "$pgdir"
    if [ ! -f "$pgdir/data/PG_VERSION" ]; then
        as_pg "$pgbin/initdb" -D "$pgdir/data" -U postgres -A trust -E UTF8 >/dev/null
    fi
    if ! as_pg "$pgbin/pg_ctl" -D "$pgdir/data" status >/dev/null 2>&1; then
        as_pg "$pgbin/pg_ctl" -D "$pgdir/data" -l "$pgdir/log" -w \
            -o "-p $pgport -k $pgdir -c listen_addresses=127.0.0.1" start >/dev/null
    fi
    "$pgbin/psql" -h 127.0.0.1 -p "$pgport" -U postgres -q -c 'SET client_min_messages=warning' -c 'DROP DATABASE IF EXISTS parse' -c 'CREATE DATABASE parse'
    cd "$here"
    [ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
    rm -f mails.log
    mkdir -p logs
    PARSE_PG_PORT=$pgport nohup node_modules/.bin/parse-server config.js > logs/server.out 2>&1 &
    echo $! > "$pidfile"
    for _ in $(seq 1 120); do
        if curl -sf http://localhost:1337/parse/health >/dev/null; then echo "Parse server up"; return; fi
        kill -0 "$(cat "$pidfile")" 2>/dev/null || break
        sleep 0.5
    done
    echo "Parse server did not start, see $here/logs/server.out" >&2
    exit 1
}

stop() {
    if [ -f "$pidfile" ]; then
        kill "$(cat "$pidfile")" 2>/dev/null || true
        rm -f "$pidfile"
    fi
    if [ -n "$pgbin" ] && [ -f "$pgdir/data/PG_VERSION" ]; then
        as_pg "$pgbin/pg_ctl" -D "$pgdir/data" -m fast stop >/dev/null 2>&1 || true
    fi
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    run)
        shift
        trap stop EXIT
        start
        (cd "$here/../.." && "$@")
        ;;
    *) echo "usage: $0 start|stop|run COMMAND..." >&2; exit 2 ;;
esac
