#!/usr/bin/env bash
# Stand-in for the kiosk's XMPP push server (services.IMService: XMPP domain im2.kiosk.example, TLS
# required, port 5222 on the IMHost that config.json names): Debian's prosody on localhost:5222.
# Makes a self-signed certificate for im2.kiosk.example, a JKS truststore holding it (the JVM trusts it
# with -Djavax.net.ssl.trustStore=$KIOSK_XMPP_DIR/truststore.jks), the kiosk's account
# "imkiosk_<device id>" (password the same, as MainActivity.updateSocketLogin writes) for each
# device id given (default a1b2c3d4e5f60718), and the account "sender" (password "sender") that tests
# send alerts from; then starts prosody in the background unless it already runs. Safe to run again.
# Usage: stubs/xmpp/start.sh [DEVICE_ID...]   State folder: $KIOSK_XMPP_DIR (default /tmp/kiosk-xmpp).
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=${KIOSK_XMPP_DIR:-/tmp/kiosk-xmpp}
DOMAIN=im2.kiosk.example
CFG=$DIR/prosody.cfg.lua

command -v prosodyctl > /dev/null || apt-get install -y -q --no-install-recommends prosody lua-unbound
mkdir -p "$DIR/data"
if [ ! -s "$DIR/$DOMAIN.key" ] || [ ! -s "$DIR/truststore.jks" ]; then
    rm -f "$DIR/$DOMAIN.key" "$DIR/$DOMAIN.crt" "$DIR/truststore.jks"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$DOMAIN" -addext "subjectAltName=DNS:$DOMAIN" \
        -keyout "$DIR/$DOMAIN.key" -out "$DIR/$DOMAIN.crt" 2> /dev/null
    keytool -importcert -noprompt -alias "$DOMAIN" -file "$DIR/$DOMAIN.crt" -keystore "$DIR/truststore.jks" \
        -storetype JKS -storepass changeit > /dev/null
fi
sed "s|@DIR@|$DIR|g" "$HERE/prosody.cfg.lua" > "$CFG"
# As root, prosodyctl and prosody switch to the prosody user, which must own the state.
if [ "$(id -u)" = 0 ]; then chown -R prosody:prosody "$DIR"; fi

for id in "${@:-a1b2c3d4e5f60718}"; do
    prosodyctl --config "$CFG" register "imkiosk_$id" "$DOMAIN" "imkiosk_$id"
done
prosodyctl --config "$CFG" register sender "$DOMAIN" sender

prosodyctl --config "$CFG" status > /dev/null 2>&1 || prosodyctl --config "$CFG" start > /dev/null 2>&1
prosodyctl --config "$CFG" status
