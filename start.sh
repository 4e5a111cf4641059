#!/usr/bin/env bash
# Starts the app in Robolectric: bash start.sh [activity class]; prints the screen's texts and
# saves a picture of it in target/screen.png.
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.activity="${1:-}" \
  -Dsurefire.useFile=false -DtrimStackTrace=false
