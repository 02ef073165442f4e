#!/usr/bin/env bash
# Resource build, run by Maven (antrun) in generate-sources from the project root:
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# makes their res/ readable by Debian's aapt (v1), runs aapt over the app's and the libraries'
# resources (R for atws.app, atws.shared and each library; target/resources.ap_ for Robolectric)
# and compiles the R classes.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of .aar files, $2: where they go, $3: where their classes go
  mkdir -p "$2" "$3"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar)
    rm -rf "$2/$n"
    unzip -qo "$a" -d "$2/$n"
    for j in "$2/$n/classes.jar" "$2/$n"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$3"; fi
    done
  done
}
unpack $T/aar-files $T/aars $T/classes
unpack $T/aar-files-test $T/aars-test $T/test-classes

# aapt v1 does not know some newer forms in the libraries' values and has no forward @id/.
for res in $T/aars/*/res; do
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
done

packages=atws.shared
libres=()
for d in $T/aars/*; do
  if [ -d "$d/res" ]; then libres+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then packages="$packages:$p"; fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

# The flavour (FLAVOUR=impact from Maven's "impact" profile) gets its own manifest: the launcher is
# ImpactSplashActivity instead of StartupActivity, and the application's meta-data atws.flavour
# tells TwsApp which flavour runs.
MANIFEST=src/main/AndroidManifest.xml
if [ "${FLAVOUR:-regular}" = impact ]; then
  MANIFEST=$PWD/$T/flavour/AndroidManifest.xml
  mkdir -p $T/flavour
  python3 - src/main/AndroidManifest.xml "$MANIFEST" <<'PY'
import re, sys
s = open(sys.argv[1]).read()
launcher = re.search(r'\s*<intent-filter>\s*<action android:name="android.intent.action.MAIN"/>.*?</intent-filter>', s, re.S).group(0)
s = s.replace(launcher, '')
s = re.sub(r'(<activity android:name="atws.impact.splash.ImpactSplashActivity")\s*/>', r'\1 android:exported="true">' + launcher + '\n        </activity>', s)
s = s.replace('android:exported="true"\n            android:theme="@style/Theme_IBKR_Login">\n        </activity>', 'android:theme="@style/Theme_IBKR_Login"/>')
s = re.sub(r'(<application[^>]*>)', r'\1\n        <meta-data android:name="atws.flavour" android:value="impact"/>', s, 1)
open(sys.argv[2], 'w').write(s)
PY
fi

rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-crunch -M "$MANIFEST" -I $FRAMEWORK \
  -S src/main/res "${libres[@]}" "${assets[@]}" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$packages"

# The R classes, without their comments, compiled straight into target/classes.
find $T/generated-sources/r -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
javac -nowarn --release 17 -d $T/classes $(find $T/generated-sources/r -name R.java)

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(realpath "$MANIFEST")
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=atws.app
PROPS
