#!/usr/bin/env bash
# Unpacks the AARs (their classes into target/classes), then builds the app's resources with
# Debian's aapt2: compiles every AAR's res/ and src/main/res,
# links them against framework-res.apk, writes R.java for the app and each library package, and
# tells Robolectric where the linked apk, manifest and assets are.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
out=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/flat" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/flat" "$out/generated-sources/r" "$out/test-config/com/android/tools"
for file in "$out"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  if [ ! -d "$out/aar/$name" ]; then
    unzip -q -o "$file" -d "$out/aar/$name"
    [ -f "$out/aar/$name/classes.jar" ] && unzip -q -o "$out/aar/$name/classes.jar" -d "$out/classes" -x 'META-INF/MANIFEST.MF'
  fi
done
packages=()
flats=()
for aar in "$out"/aar/*/; do
  name=$(basename "$aar")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$out/flat/$name.zip"
    flats+=(-R "$out/flat/$name.zip")
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  -A "$base/src/main/assets" "${flats[@]}" -R "$out/flat/app.zip" \
  --java "$out/generated-sources/r" --extra-packages "$extra" -o "$out/resources.apk"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.welveza.recetas.de.cocina.ecuatoriana
PROPS
