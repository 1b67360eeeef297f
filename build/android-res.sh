#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here. Run by Maven (generate-sources), after
# dependency:copy-dependencies has put every AAR into target/aar-files:
#  - each AAR is unpacked: its classes (and libs/*.jar) go into target/classes, as a dex merge would;
#  - Debian's aapt compiles src/main/res with every AAR's res/ into target/s2p.ap_ and writes R.java
#    for the app and for each library package;
#  - Robolectric is pointed at that resources file and the manifest (com/android/tools/test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
pkgs=()
for f in "$t"/aar-files/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$d/res" ]; then
        # Debian's aapt (aapt1) takes an id in values only as <item type="id" name="x"/>.
        find "$d/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
        # It also wants an id defined before a layout names it: @id/x becomes @+id/x.
        find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
        res_args+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$t/s2p.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.sellevik.s2p\n' \
    "$t/s2p.ap_" "$base/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
