#!/usr/bin/env bash
# Starts the backend stub (stubs/server.js, a stand-in for the SDK's backend for local runs and
# tests): installs its npm packages if missing, makes a CA + server certificate and a JVM trust
# store in stubs/.cert/ if missing, adds /etc/hosts lines for the hosts of STUB_ENV (default
# production), starts the server in the background (pid and log in stubs/.run/) and waits until
# it answers. Prints the JVM settings that make a JVM trust the stub.
set -euo pipefail
cd "$(dirname "$0")"
export STUB_ENV="${STUB_ENV:-production}"
CERT=.cert RUN=.run PASS=changeit
mkdir -p "$RUN"

[ -d node_modules ] || npm ci --no-audit --no-fund --silent
mapfile -t HOSTS < <(node server.js --hosts)

if [ ! -f "$CERT/truststore.p12" ] || [ "$(cat "$CERT/hosts" 2>/dev/null)" != "${HOSTS[*]}" ]; then
  rm -rf "$CERT" && mkdir -p "$CERT"
  openssl req -x509 -newkey rsa:2048 -nodes -days 825 -subj "/CN=Backend stub CA" \
    -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign" \
    -keyout "$CERT/ca.key" -out "$CERT/ca.crt" 2>/dev/null
  openssl req -newkey rsa:2048 -nodes -subj "/CN=${HOSTS[0]}" -keyout "$CERT/server.key" -out "$CERT/server.csr" 2>/dev/null
  printf 'subjectAltName=%sDNS:localhost,IP:127.0.0.1\nbasicConstraints=CA:FALSE\nkeyUsage=digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth\n' \
    "$(printf 'DNS:%s,' "${HOSTS[@]}")" > "$CERT/ext.cnf"
  openssl x509 -req -in "$CERT/server.csr" -CA "$CERT/ca.crt" -CAkey "$CERT/ca.key" -CAcreateserial -days 825 \
    -extfile "$CERT/ext.cnf" -out "$CERT/server.crt" 2>/dev/null
  # The JDK's own CAs plus the stub's, so the store can stand in for the default one.
  JAVA_HOME_DIR="$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')"
  keytool -importkeystore -noprompt -srckeystore "$JAVA_HOME_DIR/lib/security/cacerts" -srcstorepass "$PASS" \
    -destkeystore "$CERT/truststore.p12" -deststoretype PKCS12 -deststorepass "$PASS" >/dev/null 2>&1 || true
  keytool -importcert -noprompt -alias backend-stub-ca -file "$CERT/ca.crt" \
    -keystore "$CERT/truststore.p12" -storetype PKCS12 -storepass "$PASS" >/dev/null 2>&1
  echo "${HOSTS[*]}" > "$CERT/hosts"
fi

for h in "${HOSTS[@]}"; do
  grep -Eq "^[[:space:]]*127\.0\.0\.1[[:space:]](.*[[:space:]])?${h//./\\.}([[:space:]]|$)" /etc/hosts \
    || echo "127.0.0.1 $h # backend stub" >> /etc/hosts
done

if [ -f "$RUN/stub.pid" ] && kill -0 "$(cat "$RUN/stub.pid")" 2>/dev/null; then
  echo "backend stub already running (pid $(cat "$RUN/stub.pid"))"
else
  nohup node server.js >> "$RUN/stub.log" 2>&1 &
  echo $! > "$RUN/stub.pid"
  for _ in $(seq 1 50); do
    curl -sf --cacert "$CERT/ca.crt" "https://${HOSTS[0]}/stub/health" >/dev/null && break
    kill -0 "$(cat "$RUN/stub.pid")" 2>/dev/null || { tail -20 "$RUN/stub.log" >&2; echo "backend stub failed to start" >&2; exit 1; }
    sleep 0.2
  done
  curl -sf --cacert "$CERT/ca.crt" "https://${HOSTS[0]}/stub/health" >/dev/null \
    || { tail -20 "$RUN/stub.log" >&2; echo "backend stub does not answer" >&2; exit 1; }
  echo "backend stub started (pid $(cat "$RUN/stub.pid"), log stubs/$RUN/stub.log) for ${HOSTS[*]}"
fi
echo "JVM: -Djavax.net.ssl.trustStore=$PWD/$CERT/truststore.p12 -Djavax.net.ssl.trustStorePassword=$PASS -Djavax.net.ssl.trustStoreType=PKCS12"
