#!/usr/bin/env bash
# Starts the app in Robolectric against the stand-in evidence server (stubs/server):
#   bash start.sh [activity class, or - for the launcher] [step ...]
# Steps, as a user would: click:<view id or text>  tap:<view id or text>  clickin:<text>=<view id>
#   type:<view id>=<text>  wait:<ms>  back  allow  pull:<list id>  enter:<field id> (the keyboard's
#   search/done key)  link:<link text>
#   draw:<view id>=<cells> (a lock pattern, cells 0-8 row by row)  away:<ms> (the user leaves and comes back)
# Prints the texts on the last screen and saves a picture of it in target/screen.png.
# EVIDENCESERVER_DIR=<folder>: the stand-in server's data (accounts.json, site.json) from that folder.
cd "$(dirname "$0")"
activity="${1:--}"
[ $# -gt 0 ] && shift
steps=$(printf '%s\n' "$@")
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.activity="$activity" \
  -Dstart.steps="$steps" -DtrimStackTrace=false ${EVIDENCESERVER_DIR:+-Devidenceserver.dir="$EVIDENCESERVER_DIR"} 2>&1 | grep -v 'WARN: Android SDK 3[67]'
