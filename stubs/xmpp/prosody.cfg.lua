-- Stand-in for the kiosk's XMPP push server (IMService: XMPP domain im2.kiosk.example, TLS required,
-- port 5222 on IMHost from config.json). Debian's prosody reads this after start.sh has put the state
-- folder in place of @DIR@.
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
log = { info = "@DIR@/prosody.log" }
certificates = "@DIR@"

modules_enabled = { "saslauth", "tls", "disco", "roster", "ping", "posix" }
modules_disabled = { "s2s" }
authentication = "internal_hashed"
c2s_require_encryption = true
c2s_interfaces = { "localhost" }
c2s_ports = { 5222 }

VirtualHost "im2.kiosk.example"
    ssl = {
        certificate = "@DIR@/im2.kiosk.example.crt";
        key = "@DIR@/im2.kiosk.example.key";
    }
