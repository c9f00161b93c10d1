#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs that Maven copied into target/, builds the
# resources with Debian's aapt into target/app.ap_ and R.java, writes Robolectric's test config,
# and makes the hosts file and certificate through which the tests reach the backend stand-in.
set -euo pipefail
BASE=$1
T=$BASE/target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
STUB_IP=${STUB_IP:-127.0.0.1}

rm -rf "$T/aars" "$T/test-aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Classes of each AAR go straight into target/classes (test AARs into target/test-aar-classes).
unpack() { # $1 = aar, $2 = class output, $3 = folder the AAR is unzipped into
  local dir=$3/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  true
}
for a in "$T"/test-aar-files/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-aar-classes" "$T/test-aars"; done
RES_ARGS=()
PACKAGES=()
for a in "$T"/aar-files/*.aar; do
  unpack "$a" "$T/classes" "$T/aars"
  dir=$T/aars/$(basename "$a" .aar)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # aapt2-only syntax that aapt1 rejects, rewritten without changing meaning
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  RES_ARGS+=(-S "$dir/res")
  PACKAGES+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
  -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.mobile.bonrix.kalashtelecomnew
EOF

# The backend stand-in: every host the app names resolves to STUB_IP, and its certificate
# (made here, never committed) is the test JVM's only trusted one.
NET=$T/stub-net
HOSTS=$(tr '\n' ' ' < "$BASE/stubs/backend/hosts.txt")
mkdir -p "$NET"
: > "$NET/hosts"
for h in $HOSTS; do echo "$STUB_IP $h" >> "$NET/hosts"; done
if [ ! -f "$NET/server.p12" ]; then
  SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
    -ext "SAN=${SAN}ip:$STUB_IP" -keystore "$NET/server.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -alias stub -keystore "$NET/server.p12" -storepass changeit -file "$NET/server.cer" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$NET/server.cer" -keystore "$NET/trust.p12" \
    -storetype PKCS12 -storepass changeit 2>/dev/null
fi
