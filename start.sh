#!/usr/bin/env bash
# Starts the app under Robolectric and sends one call from Dart: ./start.sh CHANNEL METHOD [JSON_ARGS]
set -euo pipefail
cd "$(dirname "$0")"
exec mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dchannel="$1" -Dmethod="$2" -Dargs="${3:-null}"
