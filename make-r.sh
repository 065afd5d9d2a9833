#!/bin/sh
# Build step: unpacks the AARs in target/dependency, puts their classes into target/classes, links
# the app's resources over theirs with aapt into target/zheli.ap_ and compiles the R classes.
set -e
cd target
rm -rf aar gen zheli.ap_ && mkdir -p aar gen classes
res="" packages=""
for aar in dependency/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    if [ -d "$dir/res" ]; then
        # aapt 10 wants ids as items
        find "$dir/res" -path '*values*' -type f -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res="$res -S $dir/res"
    fi
done
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F zheli.ap_ \
    2>&1 | grep -v 'entry count inconsistent' || true
[ -f zheli.ap_ ]
javac -nowarn -d classes $(find gen -name R.java)
