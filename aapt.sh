# Makes R for the app and every AAR package, and the resource table target/resources.ap_, with Debian's aapt.
set -e
T=target
mkdir -p $T/generated-sources/r $T/aar-classes $T/classes
RES=""; PK=""
for f in $T/aar/*.aar; do
  d=${f%.aar}
  mkdir -p $d && unzip -qo $f -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/aar-classes; unzip -qo $d/classes.jar -d $T/classes; fi
  [ -d $d/res ] && RES="$RES -S $d/res"
  PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
[ -d stubs/res ] && RES="-S stubs/res $RES"
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages ${PK#:}
