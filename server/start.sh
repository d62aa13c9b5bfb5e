#!/usr/bin/env bash
# Installs what is missing, then starts PostgreSQL and the Parse Server on this machine and waits until
# the server answers. Running it again leaves what already runs alone.
set -e
cd "$(dirname "$0")"
command -v pg_ctlcluster >/dev/null && command -v curl >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql curl; }
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
pg_ctlcluster "$(ls /etc/postgresql | tail -n 1)" main start 2>/dev/null || true
su postgres -c "createuser parse" 2>/dev/null || true
su postgres -c "psql -qc \"ALTER ROLE parse PASSWORD 'parse'\""
su postgres -c "createdb -O parse lending" 2>/dev/null || true
health() { curl -s http://localhost:1337/parse/health | grep -q ok; }
health || nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
for i in $(seq 90); do health && exit 0; sleep 1; done
cat parse-server.log; exit 1
