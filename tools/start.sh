#!/usr/bin/env bash
# The README's start command: the backend stub, then the example host under Robolectric.
# usage: tools/start.sh [CLIENT_ID] [FLOW_ID]
set -euo pipefail
cd "$(dirname "$0")/.."
stubs/start.sh
trap 'stubs/stop.sh' EXIT
export JAVA_TOOL_OPTIONS="-Djavax.net.ssl.trustStore=$PWD/stubs/.cert/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12"
mvn -B test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsdk.clientId="${1:-stub-client-id}" ${2:+-Dsdk.flowId="$2"}
