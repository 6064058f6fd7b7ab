<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<style>
  body { font-family: sans-serif; margin: 8px; color: #202020; background: #fff; }
  img { width: 100%; }
  .detail { color: #666; font-size: 12px; }
  a { color: #1E5AA8; }
</style>
<script>
  function show(id, value) { document.getElementById(id).textContent = value || ''; }
  function update(item) {
    if (!item) return;
    show('title', item.title);
    show('region', item.region);
    show('address', item.address);
    show('phone', item.phone);
    document.getElementById('map').href = 'maps://' + item.latitude + ',' + item.longtitude;
    document.getElementById('image').src = item.image || '';
    document.getElementById('text').innerHTML = item.text || '';
    document.getElementById('page').style.display = 'block';
  }
</script>
</head>
<body onload="location.href = 'loaded://'">
<div id="page" style="display: none">
  <h2 id="title"></h2>
  <p class="detail" id="region"></p>
  <p class="detail" id="phone"></p>
  <p><a id="map" href="#"><span id="address"></span></a></p>
  <img id="image" alt="">
  <div id="text"></div>
</div>
</body>
</html>
