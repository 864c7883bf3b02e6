#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml): lays out what the compilers and Robolectric read.
#  1. $BUILD/sources: a tree of links to every file under src/main/java that pending.txt does not name.
#  2. Each AAR unpacked, its classes (classes.jar and libs/*.jar) into the class folders.
#  3. aapt: R.java for com.tordetor.app and every library package with resources, and the resource apk.
#  4. com/android/tools/test_config.properties, which points Robolectric at that apk and the manifest.
set -euo pipefail
ROOT=$1
BUILD=$2
FRAMEWORK=$3

# 1. sources
rm -rf "$BUILD/sources"
mkdir -p "$BUILD/sources"
cp -rs "$ROOT/src/main/java/." "$BUILD/sources/"
if [ -f "$ROOT/pending.txt" ]; then
  sed -n '/^#/d; s#^src/main/java/##p' "$ROOT/pending.txt" | (cd "$BUILD/sources" && xargs -r rm -f)
fi

# 2. AARs (copied by maven-dependency-plugin) unpacked, their classes into the class folders
#    (androidx.test's into the test classes only)
mkdir -p "$BUILD/classes" "$BUILD/test-classes"
for file in "$BUILD"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  aar="$BUILD/aar/$name/"
  out="$BUILD/classes"
  case "$name" in monitor-*) out="$BUILD/test-classes" ;; esac
  [ -f "$aar/.classes-unpacked" ] && continue
  mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'module-info.class' 'META-INF/versions/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  # aapt 1 reads neither <id name=…/> nor a format on a redeclared android: attribute
  find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  touch "$aar/.classes-unpacked"
done

# 3. resources
res_args=(-S "$ROOT/src/main/res")
packages=()
for aar in "$BUILD"/aar/*/; do
  # library assets (threetenabp's time zone data) go into the resource apk beside the app's own
  [ -d "$aar/assets" ] && res_args+=(-A "$aar/assets")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
mkdir -p "$BUILD/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$ROOT/src/main/assets" -I "$FRAMEWORK" \
  -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_" ${extra:+--extra-packages "$extra"}

# 4. Robolectric's binary resources
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.tordetor.app
PROPS
