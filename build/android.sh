#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AARs that Maven copied on the class path,
# compiles the resources with Debian's aapt into R and a resources apk, and writes the
# test_config.properties through which Robolectric finds them.
set -eu
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/main/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir "$d" && (cd "$d" && jar xf "$aar")
  (cd "$t/classes" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
for aar in "$t"/aar/test/*.aar; do
  (cd "$t/test-classes" && jar xf "$aar" classes.jar && jar xf classes.jar && rm classes.jar)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.syratra.tb_h5
END
