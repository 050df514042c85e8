#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into target/classes)
# and makes R and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x gen && mkdir -p aar-x gen classes
RES="" PKGS=""
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt 1 reads no aapt2 <id name=.../>
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
PKGS=${PKGS#:}
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $RES \
  --extra-packages "$PKGS" -A ../src/main/assets -J gen -F resources.ap_
