#!/bin/bash
# Run by the build in target/: unpacks each AAR that Maven copied to aar/main and aar/test, puts
# their classes on the class paths (classes/, test-classes/) and makes R and resources.ap_ with aapt.
set -e
rm -rf x r; mkdir -p x r classes test-classes
S=""; P=""
for f in aar/*/*.aar; do
  d=x/$(basename $(dirname $f))/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  to=classes; case $f in aar/test/*) to=test-classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -x 'META-INF/*' -d $to; done
  if [ $to = classes ] && [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S \
  --extra-packages ${P#:} -J r -F resources.ap_
