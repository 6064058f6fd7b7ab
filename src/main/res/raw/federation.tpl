<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<style>
  body { font-family: sans-serif; margin: 8px; color: #202020; background: #fff; }
  img { max-width: 100%; }
</style>
<script>
  function update(item) {
    if (!item) return;
    var page = document.getElementById('page');
    page.innerHTML = '';
    Object.keys(item).sort().forEach(function (key) {
      var section = document.createElement('div');
      section.id = key;
      section.innerHTML = item[key] || '';
      page.appendChild(section);
    });
  }
</script>
</head>
<body onload="location.href = 'loaded://'">
<div id="page"></div>
</body>
</html>
