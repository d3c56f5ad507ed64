#!/usr/bin/env bash
# Installs Debian's mariadb-server and faketime (the proxy tests run under it) when missing, starts
# MariaDB, and creates the database and the user that the plug-ins connect with by default (forine /
# forine on localhost:3306).
set -euo pipefail

if [ ! -x /usr/sbin/mariadbd ] || ! command -v faketime >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server faketime
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  (mariadbd-safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do
    mariadb-admin ping >/dev/null 2>&1 && break
    sleep 1
  done
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS forine;
CREATE USER IF NOT EXISTS 'forine'@'localhost' IDENTIFIED BY 'forine';
GRANT ALL PRIVILEGES ON forine.* TO 'forine'@'localhost';
SQL
