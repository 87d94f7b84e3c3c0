#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path and makes R and the resource apk with Debian's aapt.
# Called by the Maven build (generate-sources) with the build directory.
set -euo pipefail
T="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
packages=com.obraren.main:com.obraren.business:com.obraren.sceneadsdk.onewaycore
for aar in "$T"/aars/*.aar; do
    d="${aar%.aar}/"
    rm -rf "$d" && python3 -m zipfile -e "$aar" "$d"
    dest="$T/classes"
    case "$d" in */monitor/|*/espresso-idling-resource/) dest="$T/test-classes" ;; esac
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$jar" ] && python3 -m zipfile -e "$jar" "$dest"
    done
    if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
        res+=(-S "${d}res")
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
    --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.obraren.vipgift
PROPS
