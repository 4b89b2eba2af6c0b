#!/bin/bash
# Installs (if needed) and starts a local PostgreSQL 15 + PostGIS 3 server,
# and creates the Tutorial database from tutorial.sql. Safe to run repeatedly.
set -e

PGVER=15
PGBIN=/usr/lib/postgresql/$PGVER/bin
HBA=/etc/postgresql/$PGVER/main/pg_hba.conf
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"

SUDO=""
if [ "$(id -u)" -ne 0 ]; then SUDO=sudo; fi

# 1. Packages
if [ ! -x "$PGBIN/postgres" ] || [ ! -f /usr/share/postgresql/$PGVER/extension/postgis.control ]; then
    $SUDO apt-get update
    $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql-$PGVER-postgis-3
fi

# 2. Cluster exists and is running
if ! pg_lsclusters -h | awk '{print $1"/"$2}' | grep -qx "$PGVER/main"; then
    $SUDO pg_createcluster $PGVER main
fi
if ! $SUDO pg_ctlcluster $PGVER main status >/dev/null 2>&1; then
    $SUDO pg_ctlcluster $PGVER main start
fi

# 3. Local connections without password (local development server only)
missing=""
for line in "local all all trust" \
            "host all all 127.0.0.1/32 trust" \
            "host all all ::1/128 trust"; do
    if ! $SUDO grep -qxF "$line" "$HBA"; then missing="$missing$line"$'\n'; fi
done
if [ -n "$missing" ]; then
    tmp="$(mktemp)"
    { printf '%s' "$missing"; $SUDO cat "$HBA"; } > "$tmp"
    $SUDO cp "$tmp" "$HBA"
    rm -f "$tmp"
    $SUDO pg_ctlcluster $PGVER main reload
fi

# 4. Wait for the server
for i in $(seq 1 30); do
    if pg_isready -q -h localhost -p 5432; then break; fi
    if [ "$i" -eq 30 ]; then echo "PostgreSQL did not become ready" >&2; exit 1; fi
    sleep 1
done

# 5. Database and schema
if ! psql -h localhost -U postgres -lqtA | cut -d'|' -f1 | grep -qx Tutorial; then
    createdb -h localhost -U postgres -O postgres Tutorial
fi
PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -U postgres -d Tutorial -f "$DIR/tutorial.sql"

echo "Tutorial database ready"
