#!/usr/bin/env bash
# Build step (Maven runs it in generate-sources): explodes the AARs that Maven copied into
# target/aars, gathers their classes into target/aar-classes (compile and test class paths), and
# runs Debian's aapt over the app's and the libraries' resources. That gives R.java for the app and
# for each library package that has resources (not androidx.core: its R is the project's own
# src/main/java/androidx/core/R.java), the resource apk, and the test config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
t=$top/target
rm -rf "$t/aar" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"

res=()
pkgs=()
for aar in "$t"/aars/*/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$t/aar-classes" && jar xf "$dir/classes.jar")
    fi
    case "$aar" in */test/*) continue ;; esac
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.core ] && [[ " ${pkgs[*]-} " != *" $pkg "* ]]; then
        pkgs+=("$pkg")
    fi
done
rm -rf "$t/aar-classes/META-INF"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    --extra-packages "$extra" \
    -J "$t/generated-sources/r" \
    -F "$t/resources.ap_"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.alrozo.e_challan
EOF
