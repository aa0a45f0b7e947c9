#!/usr/bin/env bash
# A setting of the test run, not of the code: a hosts file that points the app's server names at
# this machine, a key for the sample server's https and a trust store that holds its certificate.
# The test JVM gets them from surefire's argLine (pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/network
names="api.example quiz-api.example your-project-id.firebaseio.com"
mkdir -p $dir
echo "127.0.0.1 localhost $names" > $dir/hosts
if [ ! -f $dir/truststore.p12 ]; then
  rm -f $dir/server.p12 $dir/server.crt
  san=$(printf 'dns:%s,' $names localhost)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore $dir/server.p12 -storepass samplepass -keypass samplepass
  keytool -exportcert -alias server -keystore $dir/server.p12 -storepass samplepass -file $dir/server.crt
  keytool -importcert -noprompt -alias server -file $dir/server.crt -storetype PKCS12 \
    -keystore $dir/truststore.p12 -storepass samplepass
fi
