#!/usr/bin/env bash
# Builds with Maven; installs the Debian packages the Android step needs (aapt, android-framework-res, unzip).
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  sudo=; [ "$(id -u)" -eq 0 ] || sudo=sudo
  $sudo apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -qq "${need[@]}" >/dev/null
fi
[ $# -gt 0 ] || set -- verify
# Kotlin and kapt compile much faster with the JIT's C2 compiler than with C1 only
export MAVEN_OPTS="${VALMERA_MAVEN_OPTS:--Xmx4g}"
exec mvn -B "$@"
