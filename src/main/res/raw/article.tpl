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
  var current = null;
  function show(id, value) { document.getElementById(id).textContent = value || ''; }
  function update(item) {
    if (!item) return;
    current = item;
    show('title', item.title);
    show('date', item.date);
    show('discipline', item.discipline);
    document.getElementById('image').src = item.image || '';
    document.getElementById('text').innerHTML = item.text || '';
    document.getElementById('page').style.display = 'block';
  }
  function comments() { if (current) WebView.showComments(current.id); return false; }
</script>
</head>
<body onload="location.href = 'loaded://'">
<div id="page" style="display: none">
  <h2 id="title"></h2>
  <p class="detail"><span id="date"></span> · <span id="discipline"></span></p>
  <img id="image" alt="">
  <div id="text"></div>
  <p><a href="#" onclick="return comments()">Комментарии</a></p>
</div>
</body>
</html>
