#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): puts each AAR's classes.jar on the class path
# (unpacked into target/classes), makes R with Debian's aapt from src/main/res and each AAR's res/,
# and writes the test_config.properties that Robolectric's binary resource mode reads.
set -euo pipefail
base=$1
target=$2
aar=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$aar" "$classes" "$gen" "$target/test-classes/com/android/tools"

for file in "$target"/aar-files/*.aar; do
    dir=$aar/$(basename "$file" .aar)
    if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -qo "$file" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' -d "$dir" || [ -f "$dir/AndroidManifest.xml" ]
    fi
done

stamp=$target/aar-classes.stamp
for jar in "$aar"/*/classes.jar "$aar"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    if [ ! -f "$stamp" ] || [ "$jar" -nt "$stamp" ]; then
        unzip -qo "$jar" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? -eq 11 ]
    fi
done
touch "$stamp"

res_args=()
packages=()
for dir in "$aar"/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
packages+=(cn.mianfeireadbook.quanben)
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$base/src/main/assets"

aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A "$base/src/main/assets" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.bytedance.read
PROPS
