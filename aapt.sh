#!/bin/bash
# Called by pom.xml: unpacks each aar that Maven copied, puts its classes into target/classes,
# compiles the app's resources with the aars' into the R classes and target/app.apk, and tells
# Robolectric where the manifest and that apk are.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=(-S src/main/res)
packages=
for file in target/aar/*.aar; do
    aar=${file%.aar}
    unzip -qo "$file" classes.jar AndroidManifest.xml 'res/*' -d "$aar" || true
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d target/classes
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/app.apk
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/app.apk
android_custom_package=com.galrotix.newringtone
PROPERTIES
