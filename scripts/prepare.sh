#!/bin/bash
# Build step (generate-sources): unpacks the AARs, links all resources with Debian's aapt into R classes and
# target/resources.ap_, and makes what lets the app reach the local server (stubs/server) instead of the real hosts:
# a hosts file, a TLS keystore for the hosts that src/main/java names, and the pins the remote-config stand-in serves.
set -euo pipefail
cd "$(dirname "$0")/.."
PASS="$1"
T="${2:-target}"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
S_ARGS=() PKGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  PKGS+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then S_ARGS+=(-S "$dir/res"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S_ARGS[@]}" \
  -A src/main/assets -I $FW -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_

# hosts the sources name, each to this machine
HOSTS=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java | sed -E 's#https?://##' | sort -u)
printf '127.0.0.1 %s\n' $HOSTS localhost > $T/hosts
if [ ! -f $T/stub.jks ]; then
  SAN=$(printf 'dns:%s,' $HOSTS localhost)
  keytool -genkeypair -keystore $T/stub.jks -storepass "$PASS" -keypass "$PASS" -alias server -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=${SAN%,},ip:127.0.0.1" >/dev/null 2>&1
  keytool -genkeypair -keystore $T/stub.jks -storepass "$PASS" -keypass "$PASS" -alias backup -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=backup >/dev/null 2>&1
fi
pin() {
  keytool -exportcert -rfc -keystore $T/stub.jks -storepass "$PASS" -alias "$1" 2>/dev/null |
    openssl x509 -pubkey -noout | openssl pkey -pubin -outform der | openssl dgst -sha256 -binary | base64
}
printf 'SSL_key=%s\nSSL_key_backup=%s\n' "$(pin server)" "$(pin backup)" > $T/classes/remote_config.properties
