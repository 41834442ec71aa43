#!/bin/bash
# Unpacks the AARs on the class path and links the resources with Debian's aapt:
# classes into target/classes (test-only AARs into target/test-classes), R into the gen dir,
# the resource apk and test_config.properties for Robolectric; the AARs' assets join src/main/assets in target/assets.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $GEN $T/aars
rm -rf $T/assets && cp -r src/main/assets $T/assets
main=$(tr ':' '\n' < $T/aars-main.txt)
all=$(tr ':' '\n' < $T/aars-test.txt)
res=()
pkgs=()
for aar in $all; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -E \
                -e 's#"@id/#"@+id/#g' {} +
        fi
    fi
    dest=$T/test-classes
    if echo "$main" | grep -qxF "$aar"; then dest=$T/classes; fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; done
    if [ -d "$dir/res" ] && echo "$main" | grep -qxF "$aar"; then
        res+=(-S "$dir/res")
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
    fi
    if [ -d "$dir/assets" ] && echo "$main" | grep -qxF "$aar"; then cp -r "$dir/assets/." $T/assets/; fi
done
extra=com.worldnews.newslib
for p in "${pkgs[@]}"; do extra="$extra:$p"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res[@]}" -A $T/assets -J $GEN --extra-packages "$extra" -F $T/resources.ap_
rm -f $GEN/com/mellatro/asvab/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_assets=$(cd $T && pwd)/assets
PROPS
