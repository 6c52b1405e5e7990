#!/bin/sh
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aar and
# target/test-aar, puts their classes on the class paths, and builds R and the resources apk
# with Debian's aapt. Robolectric finds both through test_config.properties.
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=""
packages=""
for aar in aar/*.aar test-aar/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    out=classes
    case "$aar" in test-aar/*) out=test-classes ;; esac
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = classes ] || continue
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -F res.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/res.ap_
android_custom_package=com.evvotia.peace.loadsheddingschedule
EOF
