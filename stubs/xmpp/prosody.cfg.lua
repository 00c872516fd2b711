-- The XMPP server of the customer-service chat (ChatActivity), which can't be had here: Debian's prosody.
-- Service domain 203.0.113.10 (the domain the app names), c2s on 127.0.0.1:15222 (Debian's own instance
-- may hold 5222), plain login without TLS as ConnectionTool does it; nothing else is served.
-- stubs/xmpp/start copies this file to /tmp/cyribex-xmpp, starts prosody as user prosody and makes the accounts.
local dir = "/tmp/cyribex-xmpp"
data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_direct_tls_ports = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "203.0.113.10"
