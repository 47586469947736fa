// Block Stack: a 10x20 board; a full row is cleared.
var board = [];
for (var r = 0; r < 20; r++) { board.push(new Array(10).fill(0)); }
function clearRows() {
  board = board.filter(function (row) { return row.indexOf(0) >= 0; });
  while (board.length < 20) { board.unshift(new Array(10).fill(0)); }
}
console.log('Block Stack ready');
// Asks the app for the game's manifest (the feature system.manifest), as a game does on start.
rt.callCustomCommand(function (info) { console.log('manifest: ' + info); },
    function (error) { console.log('manifest failed: ' + error); }, 'getManifestInfo');
