#!/usr/bin/env bash
# Runs in Maven's generate-sources: unpacks each aar that Maven copied to target/aars, puts its classes
# into target/classes, and has Debian's aapt make R (for the app and every library package) and the
# resources apk that Robolectric reads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-$PWD/target}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in $(ls "$t"/aars/*/*.aar | sort); do
  x=${aar%.aar}
  if [ ! -d "$x" ]; then
    unzip -q -o "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      # unzip exits 11 when a library has no R class to leave out
      [ -f "$j" ] && { unzip -qq -o "$j" -x 'META-INF/*' '*/R.class' '*/R$*.class' -d "$t/classes" 2>/dev/null || [ $? -eq 11 ]; }
    done
  fi
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && res+=(-S "$x/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dalmerex.meet
PROPS
