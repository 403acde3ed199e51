#!/usr/bin/env bash
# Unpack AAR dependencies, put their classes on the class paths, jetify ARouter,
# and run Debian's aapt (API 29) to produce R.java files + a resource apk for Robolectric.
# Env (set by exec-maven-plugin): BASEDIR TARGET APP_PACKAGE EXTRA_PACKAGES JETIFY (artifactIds, space separated)
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
AAPT=${AAPT:-aapt}
A=$TARGET/android
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/aapt
GENRES=$TARGET/generated-test-resources/aapt/com/android/tools
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$A/aar" "$GEN"
mkdir -p "$A/aar" "$GEN" "$GENRES" "$CLASSES" "$TEST_CLASSES"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
split "$A/aars-main.txt" | sort -u > "$A/main.lst"
split "$A/aars-test.txt" | sort -u > "$A/test.lst"
comm -13 "$A/main.lst" "$A/test.lst" > "$A/testonly.lst"
ASM_CP=$(cat "$A/asm-cp.txt")

RES_ARGS=()
PKGS=()
unpack() {  # $1 = aar path, $2 = classes dir, $3 = main|test
  local aar=$1 out=$2 scope=$3 name d
  name=$(basename "$aar" .aar)
  d=$A/aar/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  # classes: straight into target/classes (or test-classes) => on compile, test-compile and surefire class paths
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if [[ " ${JETIFY:-} " == *" ${name%-*} "* ]]; then
      # no Jetifier here: rewrite android.support references (e.g. arouter-api 1.5.2) to androidx
      java -cp "$ASM_CP" "$BASEDIR/tools/Jetify.java" "$j" "$out"
    else
      unzip -q -o "$j" -d "$out"
    fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # drop resource dirs for API > 29 (aapt 29 / framework-res 29 cannot resolve their android: refs)
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
    # aapt2-only shorthand <id name="x"/> -> aapt1 syntax <item type="id" name="x"/>
    # and <attr format=".." name="android:x"/> (a reference, aapt1 reads it as a redefinition) -> <attr name="android:x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id ([^>]*)/>#<item type="id" \1/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # forward references @id/x to ids declared later in the same layout (aapt2 accepts, aapt1 does not) -> @+id/x
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
    [ "$scope" = main ] && RES_ARGS+=(-S "$d/res")
  fi
  # every main AAR that has resources gets an R class (same ids as the app's R)
  if [ "$scope" = main ] && [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
while read -r f; do unpack "$f" "$CLASSES" main; done < "$A/main.lst"
while read -r f; do unpack "$f" "$TEST_CLASSES" test; done < "$A/testonly.lst"

EXTRA=$(printf '%s\n' "${PKGS[@]}" $(echo "${EXTRA_PACKAGES:-}" | tr ':' ' ') | sed '/^$/d' | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)
echo "R packages: $APP_PACKAGE + $EXTRA" | tr ':' ' ' > "$A/r-packages.txt"


set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$A/resources.ap_"
set +x
# assets go into the apk as stored zip entries: aapt 1 refuses non-ASCII asset names (aapt2 takes them)
if [ -d "$BASEDIR/src/main/assets" ]; then
  python3 - "$A/resources.ap_" "$BASEDIR/src/main/assets" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a", zipfile.ZIP_STORED) as apk:
    for root, _, names in os.walk(sys.argv[2]):
        for name in sorted(names):
            path = os.path.join(root, name)
            apk.write(path, "assets/" + os.path.relpath(path, sys.argv[2]))
PY
fi

cat > "$GENRES/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prep: $(wc -l < "$A/main.lst") main AARs, $(wc -l < "$A/testonly.lst") test-only AARs, $(find "$GEN" -name R.java | wc -l) R.java files"
