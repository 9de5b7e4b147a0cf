#!/usr/bin/env bash
# with-standin.sh - runs a command while the stand-in for the remote registration service
# (stubs/StandIn.java, used in tests and the start) listens on 127.0.0.1:443.
# Usage, from the repo root:  bash stubs/with-standin.sh CMD [ARGS...]
# Creates (once) target/standin/server.p12 (self-signed, SAN = the seven hosts in stubs/hosts) and
# target/standin/trust.p12 (password changeit) holding that certificate. The app's JVM then needs
#   -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/standin/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
# Server log: target/standin/server.log; OTP SMS "sent" by the stand-in: target/standin/sms-outbox.txt.
set -u
if [ $# -eq 0 ]; then echo "usage: bash stubs/with-standin.sh CMD [ARGS...]" >&2; exit 2; fi
D=target/standin
HOSTS="sbreg.example registration.example sbreg.registration.example registration-service.example api.example app-api.example sign.example"
mkdir -p "$D"

if [ ! -f "$D/server.p12" ]; then
  SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done); SAN=${SAN%,}
  rm -f "$D/trust.p12"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=sbreg.example, O=Stand-in" \
    -ext "SAN=$SAN" -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1 \
    || { echo "with-standin: keytool could not create $D/server.p12" >&2; exit 1; }
fi
if [ ! -f "$D/trust.p12" ]; then
  keytool -exportcert -alias standin -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -rfc -file "$D/server.crt" >/dev/null 2>&1 &&
  keytool -importcert -noprompt -alias standin -file "$D/server.crt" -keystore "$D/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1 \
    || { echo "with-standin: keytool could not create $D/trust.p12" >&2; exit 1; }
fi

port_open() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if port_open; then echo "with-standin: 127.0.0.1:443 is already in use; stop that server first" >&2; exit 1; fi

java stubs/StandIn.java "$D/server.p12" changeit stubs/data "$D" >"$D/server.log" 2>&1 &
PID=$!
trap 'kill "$PID" 2>/dev/null; wait "$PID" 2>/dev/null' EXIT

for _ in $(seq 1 120); do
  if ! kill -0 "$PID" 2>/dev/null; then
    echo "with-standin: the stand-in exited during start; last lines of $D/server.log:" >&2; tail -n 20 "$D/server.log" >&2; exit 1
  fi
  port_open && break
  sleep 0.5
done
if ! port_open; then echo "with-standin: the stand-in did not accept on 127.0.0.1:443 within 60 s (see $D/server.log)" >&2; exit 1; fi

"$@"
exit $?
