#!/usr/bin/env bash
# Build step run by Maven (pom.xml): links the app's resources with Debian's aapt and lays the
# AARs' classes out as an APK would carry them.
#   tools/aapt.sh main  - after the AARs are copied to target/aars: R.java, target/app.ap_ with the bundled database, AAR classes
#   tools/aapt.sh test  - Robolectric's androidx.test:monitor classes and its test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
if [ "$1" = test ]; then
  mkdir -p "$T/test-classes/com/android/tools"
  for a in "$T"/test-aars/*.aar; do unzip -p "$a" classes.jar > "$T/monitor.jar"; unzip -qo "$T/monitor.jar" -d "$T/test-classes"; done
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.welmero.sbregistration
P
  exit 0
fi
rm -rf "$T/aar-res" "$T/aars-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/aars-unpacked" "$T/generated-sources/r" "$T/classes"
resargs=() packages=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar) d=$T/aars-unpacked/$n
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$T/aar-res/$n"
  find "$T/aar-res/$n" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$T/aar-res/$n" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  resargs+=(-S "$T/aar-res/$n")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
python3 tools/make_db.py "$T/assets/sbregistraion.sqlite"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/app.ap_"
# The project's own R$dimen and R$string stand in for these two nested classes of material's R.
python3 - "$T/generated-sources/r/com/google/android/material/R.java" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p).read()
for name in ('dimen', 'string'):
    start = s.index('    public static final class %s {' % name)
    end = s.index('\n    }\n', start) + len('\n    }\n')
    s = s[:start] + s[end:]
open(p, 'w').write(s)
PY
