#!/bin/sh
# Run by Maven in generate-sources, after dependency:copy-dependencies has put the AARs in
# target/aar. Maven puts no AAR on a class path, so each AAR's classes.jar is unpacked onto it
# (Robolectric's androidx.test ones onto the test class path). Debian's aapt then links the
# app's resources with the AARs' into R.java and the resources package that Robolectric reads
# through com/android/tools/test_config.properties.
set -e
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="-S src/main/res"
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q "$aar" -d "$dir"
    case $name in androidx.test.*) classes=$t/test-classes ;; *) classes=$t/classes ;; esac
    unzip -q -o "$dir/classes.jar" -d $classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res="$res -S $dir/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.transition \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.weldenia.webcode
PROPERTIES
